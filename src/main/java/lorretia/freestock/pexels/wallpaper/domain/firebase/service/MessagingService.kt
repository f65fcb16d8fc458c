/*
 * When a push message arrives and storage permission is granted, the message's "image" value is
 * looked up through parsingHelper to get an FSImage. A downloaded file for that image's large link
 * is then fetched through downloadHelper. Glide preloads that file as a full-size bitmap, and a
 * big-picture notification is posted that opens DetailActivity. Each step starts in the success
 * callback of the one before it, and every error is only logged, so a failure anywhere means no
 * notification. The two repositories are set in onCreate, which the service lifecycle runs before
 * any message is delivered. messageData is shared between the first and last steps.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Bundle
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.RequestListener
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import lorretia.freestock.pexels.wallpaper.application.Pexels
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailActivity
import lorretia.freestock.pexels.wallpaper.util.PermissionUtil
import lorretia.freestock.pexels.wallpaper.extensions.applySchedulers
import lorretia.wallpaper.pexels.R
import timber.log.Timber
import java.io.File

class MessagingService : FirebaseMessagingService() {

    /**
     * Replaced by every incoming message and read again only when the notification is built, so
     * the text shown comes from the latest message, not necessarily the one whose image is shown.
     */
    private var messageData: Map<String, String> = mutableMapOf()
    private lateinit var parsingHelper: WallpaperRepository
    private lateinit var downloadHelper: DownloadCache

    /**
     * Both lateinit fields are filled here from the application's component; onMessageReceived
     * relies on this having run first.
     */
    override fun onCreate() {
        super.onCreate()
        val app = application as Pexels
        parsingHelper = app.appComponent.favoriteRepository
        downloadHelper = app.appComponent.userRepository
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("onMessageReceived")
        messageData = remoteMessage.data
        // Without storage permission nothing is fetched and the message is only logged.
        if (PermissionUtil.hasStoragePermission(this)) {
            // A message without an "image" entry is dropped here, before any request starts.
            val imageUrl = messageData["image"] ?: return
            // Failures in the lookup go to ImageFetchErrorHandler, which only logs, so no download
            // or notification follows.
            parsingHelper.getImage(imageUrl)
                .applySchedulers()
                .subscribe(io.reactivex.functions.Consumer<FSImage> { s -> downloadImage(s) }, ImageFetchErrorHandler())
        } else {
            Timber.d("onMessageReceived but dont have permission")
        }
    }

    private fun downloadImage(image: FSImage) {
        // The image's largeLink is what gets fetched; the resulting File and the same FSImage are
        // passed on together so the notification can carry the image.
        downloadHelper.getDownloadedFile(image.largeLink)
            .applySchedulers()
            .subscribe(io.reactivex.functions.Consumer<File> { file -> loadResizedBitmap(image, file) }, DownloadErrorHandler())
    }

    private fun loadResizedBitmap(image: FSImage, file: File) {
        // A missing file ends the chain silently.
        if (file.exists()) {
            Timber.d("file path = " + file.absolutePath)
            val filePath = file.absolutePath
            // dimensions come back as "width height"
            val dimensions = readImageDimensions(filePath)
            // The dimensions string is split at its first space, for example "1920 1080" gives s =
            // 4, width 1920 and height 1080.
            val s = dimensions.indexOf(" ")
            val imageWidth = dimensions.substring(0, s).toInt()
            val imageHeight = dimensions.substring(s + 1).toInt()
            // override with the file's own size plus dontTransform asks Glide for the bitmap at
            // full resolution. preload() has no view target, so the bitmap reaches this code only
            // through the listener.
            Glide.with(this)
                .load(file)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontTransform()
                .override(imageWidth, imageHeight)
                .listener(object : RequestListener<File, Bitmap> {
                    // Returning false leaves Glide's default failure handling in place; the error
                    // is logged and no notification is shown.
                    override fun onException(e: Exception?, model: File?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        Timber.e(e)
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap?,
                                   model: File?,
                                   target: Target<Bitmap>?,
                                   isFromMemoryCache: Boolean,
                                   isFirstResource: Boolean): Boolean {
                        // A null bitmap produces no notification.
                        resource?.let { showNotification(image, it) }
                        return false
                    }
                }).preload()
        }
    }

    /**
     * With inJustDecodeBounds set, BitmapFactory reads only the header into outWidth and outHeight
     * without allocating pixels, so the pair is known before Glide loads the image.
     */
    private fun readImageDimensions(filePath: String): String {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        val imageWidth = options.outWidth
        val imageHeight = options.outHeight
        return imageWidth.toString() + " " + imageHeight
    }

    private fun showNotification(image: FSImage, bitmap: Bitmap) {
        // DetailActivity receives the FSImage under "image_instance" and the
        // "is_from_notification" flag. FLAG_ACTIVITY_NEW_TASK is needed because a service is not
        // an activity context.
        val intent = Intent(this, DetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val b = Bundle()
        b.putParcelable("image_instance", image)
        b.putBoolean("is_from_notification", true)
        intent.putExtras(b)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping any still-visible notification opens the most recently sent image.
        val pendingIntent = PendingIntent.getActivity(this,
            0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // From Android O a notification must name a channel. The app name string is used as both
        // the channel id and the channel name, and re-creating an existing channel with the same
        // values does nothing.
        val notify: Notification?
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(android.app.NotificationChannel(
                getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
            notify = Notification.Builder(this,
                getString(R.string.app_name)).apply {
                setSmallIcon(R.drawable.ic_small_icon1)
                // get bitmap manually
                setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                setContentTitle(resources.getString(R.string.app_name))
                // A message without a "message" entry leaves the ticker, text and summary null.
                setTicker(messageData["message"])
                setContentText(messageData["message"])
                setAutoCancel(true)
                setSound(defaultSoundUri)
                setStyle(Notification.BigPictureStyle()
                    .bigPicture(bitmap).setSummaryText(messageData["message"]))
                setContentIntent(pendingIntent)
            }.build()

        } else {
            // Before Android O no channel exists, so the builder is created without one but is
            // given the same content.
            notify = Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_small_icon1).apply {
                    // get bitmap manually
                    setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    setContentTitle(resources.getString(R.string.app_name))
                    setTicker(messageData["message"])
                    setContentText(messageData["message"])
                    setAutoCancel(true)
                    setSound(defaultSoundUri)
                    setStyle(Notification.BigPictureStyle()
                        .bigPicture(bitmap).setSummaryText(messageData["message"]))
                    setContentIntent(pendingIntent)
                }.build()
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A fixed id means each new notification replaces the previous one instead of stacking.
        notificationManager.notify(567, notify)
    }

    /**
     * Both error handlers only log, so errors stop the chain without retry.
     */
    private class DownloadErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.e(t)
        }
    }

    private class ImageFetchErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.e(t)
        }
    }
}
