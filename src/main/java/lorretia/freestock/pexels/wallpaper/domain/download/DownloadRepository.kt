/*
 * Fetches remote files for the app and exposes them to callers as RxJava streams. Direct fetches
 * go through OkHttp: getDownloadedFile, downloadFile and getRemoteConfig each build a destination
 * path and hand it to streamToFile, which copies the response body to disk and emits the resulting
 * File. Other downloads are handed to the platform DownloadManager, where enqueueDownload returns
 * an id that getDownloadProgress polls into percentages and cancelDownload removes. The remote
 * configuration is a JSON file fetched through downloadFile and turned into a RemoteConfig by the
 * nested Gson parser.
 */
package lorretia.freestock.pexels.wallpaper.domain.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.widget.Toast

import com.wang.avi.R

import lorretia.freestock.pexels.wallpaper.data.db.entity.RemoteConfig
import lorretia.freestock.pexels.wallpaper.extensions.applySchedulers
import lorretia.freestock.pexels.wallpaper.util.ImageFileHelper

import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe

import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.InputStream
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import okhttp3.Request
import okhttp3.OkHttpClient

/**
 * Both collaborators are injected: mContext supplies folder paths, strings, Toasts and the
 * DownloadManager service, while mClient executes every direct HTTP request.
 */
class DownloadRepository(private val mContext: Context, private val mClient: OkHttpClient) : DownloadCache {

    override fun getDownloadedFile(url: String): Flowable<File> {
        // Prefixes "noti_" to the name ImageFileHelper derives from the URL and appends it to the
        // no-argument folder path; plain concatenation requires that path to end with a separator.
        val fileName = "noti_" + ImageFileHelper.getFileName(url)
        val imageFilePath = ImageFileHelper.getFolderPath() + fileName
        return streamToFile(url, imageFilePath)
    }

    fun downloadFile(url: String, shouldUseAppDirectory: Boolean): Flowable<File> {
        var filePath = ""
        // Dropbox links carry the file name between the last slash and the query string
        val fileName: String = if (url.contains("dropbox")) {
            // For a URL ending in /s/id/config.json?dl=1 this yields config.json; a Dropbox URL
            // with no "?" makes indexOf return -1 and substring throw.
            url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"))
        } else {
            ImageFileHelper.getFileName(url)
        }

        timber.log.Timber.d("url = $url")
        if (shouldUseAppDirectory) {
            // Dropbox URLs use the name parsed above inside the context-based folder, while all
            // other URLs get their whole path from ImageFileHelper.getFilePath.
            filePath = if (url.contains("dropbox")) {
                ImageFileHelper.getFolderPath(mContext.applicationContext) + fileName
            } else {
                ImageFileHelper.getFilePath(mContext, url)
            }
        }
        return streamToFile(url, filePath)
    }

    private fun streamToFile(url: String, filePath: String): Flowable<File> {
        // Nothing runs until subscription, and the blocking OkHttp execute call then runs on
        // whichever thread subscribes, so subscription belongs off the main thread.
        return Flowable.create(
            FlowableOnSubscribe<File> { emitter ->
                var inputStream: InputStream? = null
                var output: FileOutputStream? = null
                try {
                    val file = File(filePath)
                    val request = Request.Builder()
                            .url(url)
                            .get()
                            .build()
                    val response = mClient.newCall(request).execute()
                    if (response.isSuccessful()) {
                        timber.log.Timber.d("response is successful")
                        inputStream = response.body()?.byteStream()
                        timber.log.Timber.d("length = ${response.body()?.contentLength()}")

                        // The body is copied in 4096-byte chunks; read returns how many bytes it
                        // actually filled, so only the first len bytes are written, and -1 marks
                        // the end of the stream.
                        val data = ByteArray(4096)

                        output = FileOutputStream(file)

                        // FileOutputStream has already created the file, so a response without a
                        // body still leaves an empty file that passes the exists check below.
                        if (inputStream != null) {
                            while (true) {
                                val len = inputStream.read(data)
                                if (len == -1) break
                                output.write(data, 0, len)
                            }
                        }
                        output.flush()
                        output.close()
                    } else {
                        timber.log.Timber.d("Download unsuccessful!!!")
                    }

                    // exists only checks the path, so after an unsuccessful response a file left
                    // at the same path by an earlier download is still emitted; the stream fails
                    // only when nothing is there.
                    if (file.exists()) {
                        // Each signal below is sent only while emitter.isCancelled() is false.
                        if (!emitter.isCancelled()) {
                            emitter.onNext(file)
                        }
                    } else {
                        if (!emitter.isCancelled()) {
                            emitter.onError(Exception("Download failed! File $filePath does not exists."))
                        }
                    }
                    if (!emitter.isCancelled()) {
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    // Network, file and stream exceptions all reach the subscriber as onError
                    // instead of escaping the subscribe callback.
                    if (!emitter.isCancelled()) {
                        emitter.onError(e)
                    }
                } finally {
                    // Both streams are closed whether or not copying finished; output may already
                    // be closed above, and closing a stream again has no further effect.
                    inputStream?.close()
                    output?.close()
                }
            }, io.reactivex.BackpressureStrategy.BUFFER)
    }


    /**
     * Enqueues a download and returns its id. It returns -1 when the
     * download service is unavailable or the destination folder cannot be created.
     */
    override fun enqueueDownload(url: String, shouldStoreImagesOnExternalMemory: Boolean): Long {
        var downloadId: Long

        try {
            val uri = Uri.parse(url)
            val downloadManager = mContext.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            val request = DownloadManager.Request(uri)
            // The two network flags are combined with a bitwise or, so the download may run over
            // mobile data or Wi-Fi.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)

            request.setTitle(mContext.getString(R.string.app_name))
            request.setDescription(mContext.getString(lorretia.wallpaper.pexels.R.string.string_downloading_image))

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)

            // True puts the file in the app-specific Downloads folder on external storage; false
            // puts it in a Pexels subfolder of the shared Pictures directory.
            if (shouldStoreImagesOnExternalMemory) {
                request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS,
                        ImageFileHelper.getFileName(url))
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "Pexels/" + ImageFileHelper.getFileName(url))
            }

            request.allowScanningByMediaScanner()

            // getSystemService may return null, in which case the ?. call skips enqueue and the id
            // falls back to -1.
            downloadId = downloadManager?.enqueue(request) ?: -1
        } catch (e: IllegalStateException) {
            // setDestinationInExternalPublicDir throws IllegalStateException when it cannot create
            // the target folder; the user then sees a short Toast and -1 is returned.
            timber.log.Timber.e(e)
            Toast.makeText(mContext,
                    mContext.getString(lorretia.wallpaper.pexels.R.string.cannot_create_download_folder_for_pexels),
                    Toast.LENGTH_SHORT).show()
            downloadId = -1
        }

        timber.log.Timber.d("Download id = $downloadId")
        return downloadId
    }

    override fun getDownloadProgress(downloadId: Long): Flowable<Int> {
        timber.log.Timber.d("Get progress from id = $downloadId")
        val flowable = Flowable.create(
                FlowableOnSubscribe<Int> { emitter ->
                    try {
                        val query = DownloadManager.Query()
                        query.setFilterById(downloadId)

                        val downloadManager = mContext.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                        var downloadInProgress = true
                        var cumulativeBytesDownloaded = 0
                        while (downloadInProgress) {
                            // Each pass re-queries the row for this id; the loop ends only when a
                            // successful or failed status sets downloadInProgress to false, or
                            // when an exception leaves the block.
                            val cursor = downloadManager.query(query)

                            if (cursor != null) {
                                cursor.moveToFirst()

                                val cumulativeBytesDownloadedSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                val bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))

                                // DownloadManager reports the total size as -1 until it is known,
                                // so progress is only computed once it is positive; a failure is
                                // checked even before that, and ends the loop.
                                if (bytesTotal > 0 || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                        timber.log.Timber.d("download complete")
                                        cursor.close()

                                        emitter.onComplete()
                                        downloadInProgress = false
                                    } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                        // A failed download is removed from DownloadManager and
                                        // reported as a SocketTimeoutException, whatever its
                                        // actual failure reason.
                                        downloadManager.remove(downloadId)

                                        emitter.onError(SocketTimeoutException())
                                        timber.log.Timber.d("Download error")
                                        downloadInProgress = false
                                    }
                                    cursor.close()
                                    // Percent is bytes so far times 100 over the total, computed
                                    // in Long so the product cannot overflow Int: 30,000,000 of
                                    // 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
                                    if (bytesTotal > 0) emitter.onNext((cumulativeBytesDownloadedSoFar.toLong() * 100 / bytesTotal).toInt())
                                } else {
                                    cursor.close()
                                }

                                if (cumulativeBytesDownloaded != cumulativeBytesDownloadedSoFar) {
                                    cumulativeBytesDownloaded = cumulativeBytesDownloadedSoFar
                                }
                            }
                        }

                        timber.log.Timber.d("loop while true is broken")
                    } catch (e: Exception) {
                        timber.log.Timber.d("Catch exception")
                        // tryOnError delivers the error only while the downstream is still active,
                        // so an exception after cancellation is dropped instead of going to the
                        // global RxJava error handler.
                        emitter.tryOnError(e)
                    }
                }, io.reactivex.BackpressureStrategy.BUFFER)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // throttleFirst passes at most one percentage per 500 ms window, distinctUntilChanged
        // drops repeats, subscribeOn runs the polling loop on the IO scheduler and observeOn
        // delivers values on the Android main thread.
        return flowable
    }

    override fun cancelDownload(downloadId: Long) {
        // Rejects negative ids such as the -1 that enqueueDownload returns, before they reach
        // DownloadManager.remove.
        if (downloadId < 0) {
            timber.log.Timber.i("Invalid download id = $downloadId")
            return
        }

        // Unlike the other DownloadManager lookups, this one uses mContext directly rather than
        // its application context.
        val downloadManager = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // remove returns how many downloads it deleted, so 0 means no download had this id.
        val numberOfRemovedItems = downloadManager.remove(downloadId)
        timber.log.Timber.i("number of removed enqueue download  = $numberOfRemovedItems")
    }

    override fun getRemoteConfig(): Flowable<RemoteConfig> {
        // The JSON is saved in the app directory under the name parsed from the URL, then mapped
        // to a RemoteConfig; a download or parse error ends the stream with onError.
        return downloadFile("https://www.dropbox.com/s/YOUR_SHARE_ID/config_1_3_4.json?dl=1", true)
                .map(RemoteConfigParser)
                .applySchedulers()
    }


    /**
     * Holds no state, so a single object instance serves every map call.
     */
    private object RemoteConfigParser : io.reactivex.functions.Function<File, RemoteConfig> {

        override fun apply(file: File): RemoteConfig {
            try {
                // use closes the reader even when Gson throws.
                return FileReader(file).use { com.google.gson.Gson().fromJson(it, RemoteConfig::class.java) }
            } catch (e: Exception) {
                timber.log.Timber.e(e)
                // Exceptions.propagate rethrows RuntimeExceptions and Errors unchanged and wraps
                // checked exceptions, so map turns any failure into onError.
                throw io.reactivex.exceptions.Exceptions.propagate(e)
            }
        }
    }
}
