// Stand-in for io.branch.referral.util.LinkProperties (Branch SDK; its link server can't be had
// here): the analytics fields and control parameters of a link, written into the link the
// BranchUniversalObject stand-in makes.
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkProperties {
    private String feature;
    private String channel;
    private String campaign;
    private String stage;
    private final Map<String, String> controlParams = new LinkedHashMap<>();

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public LinkProperties setStage(String stage) {
        this.stage = stage;
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    public String getFeature() {
        return feature;
    }

    public String getChannel() {
        return channel;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getStage() {
        return stage;
    }

    public Map<String, String> getControlParams() {
        return controlParams;
    }
}
