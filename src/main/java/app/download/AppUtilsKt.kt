/*
 * Shared helpers for list-valued LiveData, date parsing and formatting, multipart upload bodies
 * and picked-file results. The LiveData extensions never change the current list: each builds a
 * new list with createList, copying the current value, and publishes it through postOrSetValue.
 * Picked files become UploadFile objects holding a content URI, which createPartFromUploadFile
 * later reads through the ContentResolver into a multipart part. The date helpers return null on
 * unparseable text instead of throwing.
 */
package app.download

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import app.ui.util.readBytes
import app.ui.util.replaceValue
import com.instacart.library.truetime.TrueTime
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.temporal.ChronoField
import livedata.postOrSetValue
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.UploadFile

/**
 * Created once and returned by getRussianLocale, so every caller shares this instance.
 */
private val russianLocale: Locale = Locale("ru")

/**
 * A null current value counts as an empty list, so appending to an unset LiveData publishes a list
 * holding only the item.
 */
fun <T> MutableLiveData<List<T>>.appendItem(item: T) =
    postOrSetValue(createList {
        value?.let { list ->
            addAll(list)
        }
        add(item)
    })

/**
 * A null current value publishes an empty list and drops newItem.
 */
fun <T> MutableLiveData<List<T>>.replaceItem(oldItem: T, newItem: T) =
    postOrSetValue(value?.replaceValue(oldItem, newItem) ?: emptyList())

fun <T> MutableLiveData<List<T>>.appendItems(items: List<T>) =
    postOrSetValue(createList {
        value?.let { list ->
            addAll(list)
        }
        addAll(items)
    })

fun <T> MutableLiveData<List<T>>.removeAllOccurrences(item: T) =
    postOrSetValue(createList {
        value?.let {
            for (item1 in it) {
                // Compares by identity, so an equal but distinct instance is kept; a null current
                // value publishes an empty list.
                if (item1 !== item) {
                    add(item1)
                }
            }
        }
    })

/**
 * An index outside the current list adds nothing new, so the result is just a copy; a null value
 * yields an empty list.
 */
fun <T> MutableLiveData<List<T>>.setItemAt(index: Int, item: T) =
    postOrSetValue(createList {
        value?.let {
            for (i in it.indices) {
                if (i == index) {
                    add(item)
                } else {
                    add(it[i])
                }
            }
        }
    })

/**
 * Each call returns a new ArrayList, so observers receive a new reference rather than the previous
 * list changed in place.
 */
fun <T> createList(initialCapacity: Int = 0, builder: MutableList<T>.() -> Unit): List<T> {
    val list = ArrayList<T>(initialCapacity)
    list.builder()
    return list
}

/**
 * The receiver needs at least five characters, because the prefix is taken before the length
 * check. For example, "1234567890" becomes "12345-678-90"; any length other than 10 is returned
 * unchanged.
 */
fun String.insertDateDashes(): String {
    val res = StringBuilder(substring(0, 5))
    return if (length == 10) {
        res.append("-")
            .append(substring(5, 8))
            .append("-")
            .append(substring(8, 10))
        res.toString()
    } else {
        this
    }
}

/**
 * Integer division truncates: 1572864 bytes gives 1, not 1.5. In the other direction, 3 megabytes
 * gives 3145728 bytes.
 */
fun bytesToMegabytes(bytes: Long) = bytes / 1024 / 1024
fun megabytesToBytes(megabytes: Long) = (megabytes * 1024) * 1024

@JvmName("megabytesToBytesOf")
fun Long.megabytesToBytes() = megabytesToBytes(this)

/**
 * Null or empty paths give an empty string; otherwise the path follows schoolUrl plus "static/"
 * with no separator added.
 */
fun buildStaticUrl(filePath: String?): String =
    if (filePath.isNullOrEmpty()) {
        ""
    } else {
        "${api.ServerSettings.schoolUrl}static/$filePath"
    }

fun getMimeType(context: Context, uri: Uri): String? {
    // Despite its name, this holds a MIME type. Content URIs ask the resolver, and others look up
    // the lowercased extension found in the URI string.
    val extension: String?
    if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT)) {
        extension = context.contentResolver.getType(uri)
    } else {
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
    }
    return extension
}

fun handlePickedFiles(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
    context: Context,
    expectedRequestCode: Int,
    action: (List<UploadFile>) -> Unit
) {
    // A mismatched request code, a failed result or missing data skips the action entirely.
    // Otherwise the action runs, even with an empty list.
    if (requestCode == expectedRequestCode &&
        resultCode == RESULT_OK &&
        data != null
    ) {
        val uriList = ArrayList<Uri>()
        val cdn = data.clipData
        val count = cdn?.itemCount ?: 0
        for (i in 0 until count) {
            val item = cdn?.getItemAt(i)
            item?.let { uriList.add(it.uri) }
        }

        // The single data URI is added after the clip items with no deduplication, so a URI
        // present in both appears twice.
        val dand = data.data
        if (dand != null) uriList.add(dand)

        action(uriList.map { uri ->
            UploadFile(
                name = FileHelper.getFileName(context, uri),
                localUri = uri
            )
        })
    }
}

/**
 * Формат:
 * yyyy-MM-dd
 * dd-MM-yyyy
 * etc.
 */
@SuppressLint("SimpleDateFormat")
fun parseDate(text: String, pattern: String = "yyyy-MM-dd"): Calendar? {
    val calendar = Calendar.getInstance()
    val formatter = SimpleDateFormat(pattern)
    val dateParsed = try {
        formatter.parse(text)
    } catch (e: ParseException) {
        return null
    }
    calendar.time = dateParsed
    return calendar
}

/**
 * With the default "HH:mm" pattern, SimpleDateFormat fills the date fields from the epoch, so
 * "09:30" yields 1 January 1970 at 09:30 local time.
 */
fun parseDateOrNull(date: String?, pattern: String = "HH:mm"): Calendar? {
    if (date == null) return null
    val calendar = Calendar.getInstance()
    val formatter = SimpleDateFormat(pattern)
    val dateParsed = try {
        formatter.parse(date)
    } catch (e: ParseException) {
        return null
    }
    calendar.time = dateParsed
    return calendar
}

fun createPartFromPath(
    path: String?,
    mediaType: String = "multipart/form-data",
    paramName: String = "photo"
): MultipartBody.Part {
    // A null path becomes File(""). Because MediaType.parse returns null for a malformed type, the
    // body is then built without a content type.
    val file = File(path ?: "")
    val requestBody: RequestBody = RequestBody.create(MediaType.parse(mediaType), file)
    return MultipartBody.Part.createFormData(paramName, file.name, requestBody)
}

fun createPartFromUploadFile(
    uploadFile: UploadFile,
    mediaType: String = "multipart/form-data",
    paramName: String = "photo",
    context: Context
): MultipartBody.Part {
    val uri = uploadFile.localUri
    return createPartFromUri(
        context,
        uri,
        mediaType,
        paramName
    )
}

fun createPartFromUri(
    context: Context,
    uri: Uri,
    mediaType: String,
    paramName: String
): MultipartBody.Part {
    // Throws IllegalArgumentException when the resolver cannot open the URI. MediaType.get below
    // also throws on a malformed type.
    val inputStream =
        context.contentResolver.openInputStream(uri)?.buffered()
            ?: throw IllegalArgumentException("Error reading file")

    val requestBody: RequestBody = RequestBody.create(MediaType.get(mediaType), inputStream.readBytes())
    return MultipartBody.Part.createFormData(paramName, FileHelper.getFileName(context, uri), requestBody)
}

fun getCurrentCalendar(): Calendar {
    return Calendar.getInstance().apply {
        // Uses TrueTime's network-derived time once it is initialized, and the device clock before
        // then.
        time =
            if (TrueTime.isInitialized()) {
                TrueTime.now()
            } else {
                Date()
            }
    }
}

fun getVersionName() = "release : 22013113 : 1.133"

fun getRussianLocale() = russianLocale

fun createMonthYearFormatter(context: Context): DateTimeFormatter {
    val monthNames = context.resources.getStringArray(R.array.array_month)
    // Maps month numbers 1 to 12 to the resource entries at indexes 0 to 11, so the array needs at
    // least twelve items. March 2024 prints as the third entry followed by " 2024".
    val monthMap = mapOf(
        1L to monthNames[0],
        2L to monthNames[1],
        3L to monthNames[2],
        4L to monthNames[3],
        5L to monthNames[4],
        6L to monthNames[5],
        7L to monthNames[6],
        8L to monthNames[7],
        9L to monthNames[8],
        10L to monthNames[9],
        11L to monthNames[10],
        12L to monthNames[11]
    )
    return DateTimeFormatterBuilder()
        .appendText(ChronoField.MONTH_OF_YEAR, monthMap)
        .appendPattern(" yyyy")
        .toFormatter()
}

fun getDeviceInfo(): String {
    // Every public field of VERSION_CODES is inspected by reflection to find the names whose value
    // equals the running SDK level.
    val fields = Build.VERSION_CODES::class.java.fields
    return with(StringBuilder()) {
        append("android : ${Build.VERSION.RELEASE}")
        fields.forEach { field ->
            val fieldName = field.name
            var fieldValue = -1

            try {
                // The fields are static, so the receiver object is ignored. Non-int fields throw,
                // and the exception is swallowed, leaving -1.
                fieldValue = field.getInt(Any())
            } catch (ex: Exception) {
            }

            // Every matching field is appended, so more than one name can appear. If none matches,
            // only the release part is returned.
            if (fieldValue == Build.VERSION.SDK_INT) {
                append(" : ")
                append(fieldName)
                append(" : ")
                append("sdk=")
                append(fieldValue)
            }
        }
        toString()
    }
}
