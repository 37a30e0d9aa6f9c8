/*
 * Shows a square thumbnail for a file. Image files are loaded into an image view with Glide, while
 * other files get a generic icon with their extension written over it. Both constructors build the
 * image and text views in code through setupViews, and every binding call relies on those views
 * existing. Only one local or remote file is held at a time, and assigning either replaces the
 * other and rebinds the views. ImgSize picks pixel sizes from dimension resources when the views
 * are created and later through the imgSize setter.
 */
package ru.telralor.ed.app.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.file.LocalFile
import app.file.RemoteFile
import app.file.SelectableViewModel
import com.bumptech.glide.Glide
import res.Styleable
import ru.telralor.ed.R
import app.ui.util.dimenPx

class FilePreviewLayout : ConstraintLayout {

    private lateinit var imgView: AppCompatImageView
    private lateinit var tvExtension: AppCompatTextView
    /**
     * At most one of these two is non-null, because each file setter clears the other.
     */
    private var localFileOrNull: LocalFile? = null
    private var remoteFileOrNull: RemoteFile? = null
    private var imgSizeOrNull: FilePreviewLayout.ImgSize? = null
    /**
     * These hold dimension resource ids, not pixels. getImageSizePx and getExtensionSizePx convert
     * them.
     */
    private val imageSizeSmall: Int = R.dimen.preview_file_32
    private val imageSizeMedium: Int = R.dimen.preview_file_48
    private val imageSizeBig: Int = R.dimen.preview_file_72

    private val extensionSizeSmall: Int = R.dimen.extension_file_for_32_size
    private val extensionSizeMedium: Int = R.dimen.extension_file_for_48_size
    private val extensionSizeBig: Int = R.dimen.extension_file_for_72_size

    constructor(context: Context, imgSize: ImgSize) : super(context) {
        imgSizeOrNull = imgSize
        setupViews(imgSize)
    }

    /**
     * XML path: readAttributes stores the size and then builds the child views.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        readAttributes(attributeSet)
    }

    var filePreview: SelectableViewModel
        get() {
            // Returns the local file if set, else the remote one, and throws if neither has been
            // assigned.
            return localFileOrNull ?: remoteFileOrNull
            ?: throw IllegalStateException("File preview is not initialized")
        }
        set(value) {
            // Dispatches to the typed setters so the other slot is cleared and the views rebind. A
            // value of neither type changes nothing.
            when (value) {
                is RemoteFile -> this.remoteFile = value
                is LocalFile -> this.localFile = value
            }
        }

    var imgSize: ImgSize
        get() = imgSizeOrNull
            ?: throw UninitializedPropertyAccessException("lateinit property mImgSize has not been initialized")
        set(value) {
            imgSizeOrNull = value
            // Only resizes the existing children, so it needs the views that setupViews created.
            applyImgSize(value)
        }

    var localFile: LocalFile
        get() = localFileOrNull ?: throw IllegalStateException("Local file is not initialized")
        set(value) {
            localFileOrNull = value
            remoteFileOrNull = null
            bindLocalFile(value)
        }

    var remoteFile: RemoteFile
        get() = remoteFileOrNull ?: throw IllegalStateException("Remote file is not initialized")
        set(value) {
            remoteFileOrNull = value
            localFileOrNull = null
            bindRemoteFile(value)
        }

    private fun bindRemoteFile(file: RemoteFile) {
        if (file.isImage) {
            // Clears any extension text left from an earlier non-image file.
            tvExtension.text = ""
            Glide
                .with(imgView)
                .load(file.smallUrl ?: file.url)
                .placeholder(R.drawable.ic_group_copy)
                .into(imgView)
        } else {
            setExtensionPreviewType(file.extension)
        }
    }

    private fun applyImgSize(size: ImgSize) {
        val sizePx = getImageSizePx(size)
        val extensionTextSizePx = getExtensionSizePx(size)

        imgView.updateLayoutParams<ViewGroup.LayoutParams> {
            width = sizePx
            height = sizePx
        }

        // Uses pixel units because the value was already converted from the dimension resource.
        tvExtension.setTextSize(TypedValue.COMPLEX_UNIT_PX, extensionTextSizePx.toFloat())
    }

    private fun getImgViewId(): Int {
        return R.id.imgPreviewFileId
    }

    private fun getTvExtensionId(): Int {
        return R.id.tvExtensionFileId
    }

    private fun setExtensionPreviewType(text: String) {
        Glide
            .with(imgView)
            .load(R.drawable.ic_group_copy)
            .into(imgView)
        tvExtension.text = text
    }

    private fun createImageView(size: ImgSize): AppCompatImageView {
        val imageViewSizePx = getImageSizePx(size)
        return AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Constraining all four edges to the parent centres the square image in this layout.
            layoutParams = ConstraintLayout.LayoutParams(imageViewSizePx, imageViewSizePx).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            id = getImgViewId()
        }
    }

    private fun createExtensionView(size: ImgSize): AppCompatTextView {
        // The themed wrapper gives the view that text style as its defaults. setTextSize below
        // then overrides only the size.
        val context: Context = ContextThemeWrapper(context, R.style.TextView_Bold_Black_15)
        return AppCompatTextView(context, null, 0).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getExtensionSizePx(size).toFloat())
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Anchored to the image view by id rather than to the parent, so the extension
                // text sits over the image and follows its size.
                topToTop = getImgViewId()
                bottomToBottom = getImgViewId()
                startToStart = getImgViewId()
                endToEnd = getImgViewId()
                // A bias above 0.5 moves the text toward the bottom, and one below 0.5 moves it
                // toward the start, so it lands below and before the icon's centre.
                verticalBias = 0.63f
                horizontalBias = 0.32f
            }
            id = getTvExtensionId()
        }
    }

    private fun getExtensionSizePx(size: ImgSize): Int {
        val sizeRes = when (size) {
            ImgSize.Small -> extensionSizeSmall
            ImgSize.Medium -> extensionSizeMedium
            ImgSize.Big -> extensionSizeBig
        }

        return context.dimenPx(sizeRes)
    }

    private fun getImageSizePx(size: ImgSize): Int {
        val sizeRes = when (size) {
            ImgSize.Small -> imageSizeSmall
            ImgSize.Medium -> imageSizeMedium
            ImgSize.Big -> imageSizeBig
        }

        return context.dimenPx(sizeRes)
    }

    private fun readAttributes(attrs: AttributeSet) {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, Styleable.FilePreviewLayout)

        try {
            // Defaults to 2, which fromId maps to Big. Any value outside 0 to 2 makes fromId
            // throw.
            val imgSizeId = typedArray.getInt(0, 2)
            imgSizeOrNull = ImgSize.fromId(imgSizeId)
        } finally {
            typedArray.recycle()
        }

        // The views are built only after the size is known, because creating them reads pixel
        // sizes from it.
        setupViews(imgSize)
    }

    private fun setupViews(size: ImgSize) {
        this.imgView = createImageView(size)
        this.tvExtension = createExtensionView(size)
        addView(imgView)
        addView(tvExtension)
    }

    private fun bindLocalFile(file: LocalFile) {
        if (file.isImage) {
            tvExtension.text = ""
            Glide.with(imgView).load(file.uri).into(imgView)
        } else {
            setExtensionPreviewType(file.extension)
        }
    }

    enum class ImgSize(val id: Int) {
        Small(0),
        Medium(1),
        Big(2);

        companion object {
            /**
             * Inverse of the id property. Unknown ids throw IllegalArgumentException.
             */
            fun fromId(id: Int): ImgSize {
                return when (id) {
                    0 -> Small
                    1 -> Medium
                    2 -> Big
                    else -> throw IllegalArgumentException()
                }
            }
        }
    }
}
