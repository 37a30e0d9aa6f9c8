/*
 * Streams a content URI's bytes into an OkHttp request body and reports upload progress. The
 * Context is held weakly and only turned into a ContentResolver when writeTo opens the stream, so
 * writing fails with IllegalStateException if the context has been collected. writeTo copies the
 * stream to the sink one chunk at a time, flushing each chunk and passing the running byte total
 * to the optional listener, then sends one closing progress event.
 */
package app.parcel

import android.content.ContentResolver
import android.content.Context
import app.file.LocalFile
import app.file.UploadingProgress
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.BufferedInputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class ContentRequestBody(context: Context, private val file: LocalFile, private val progressListener: ((UploadingProgress) -> Unit)?): RequestBody() {
	/**
	 * A weak reference does not stop the context from being garbage collected while the body waits
	 * to be written.
	 */
	private val contextRef = WeakReference(context)

	private fun resolveContentResolver(): ContentResolver {
		val context = contextRef.get()
			?: throw IllegalStateException("The referred context has gone")
		return context.contentResolver
	}

	private fun openStream(): InputStream {
		// Streams that are not already buffered are wrapped, and a null from openInputStream
		// reaches the check below.
		val source = resolveContentResolver().openInputStream(file.uri)?.let { stream ->
			when (stream) {
				is BufferedInputStream -> stream
				else -> BufferedInputStream(stream, DEFAULT_BUFFER_SIZE)
			}
		}

		if (source == null) throw IllegalStateException("Error opening file: ${file.uri}")
		return source
	}

	override fun contentLength() = file.size
	override fun contentType(): MediaType? = MediaType.get(file.mimeType)

	override fun writeTo(sink: BufferedSink): Unit = openStream().use { input ->
		var uploaded = 0L
		// A zero-length buffer would make read() return 0 forever
		val bufferSize = when (file.size > DEFAULT_BUFFER_SIZE) {
			// Chunk size is the file size capped at DEFAULT_BUFFER_SIZE, so a 100-byte file is
			// read in 100-byte chunks.
			true -> DEFAULT_BUFFER_SIZE
			else -> file.size.toInt().coerceAtLeast(1)
		}

		val buffer = ByteArray(bufferSize)
		var read: Int

		while (input.read(buffer).also { read = it } != -1) {
			// Each chunk gets a fresh 30-second sink timeout before it is written.
			sink.timeout().timeout(30, TimeUnit.SECONDS)
			sink.write(buffer, 0, read)
			sink.flush()
			uploaded += read
			progressListener?.invoke(UploadingProgress(file, uploaded))
		}

		// The last event repeats the final total with the extra false and true arguments.
		progressListener?.invoke(UploadingProgress(file, uploaded, false, true))
	}
}
