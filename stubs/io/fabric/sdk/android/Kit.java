// Stand-in for io.fabric.sdk.android.Kit (Fabric is not served; a crash-report service).
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
