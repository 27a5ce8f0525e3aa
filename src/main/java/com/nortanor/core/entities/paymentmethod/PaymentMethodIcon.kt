package com.nortanor.core.entities.paymentmethod

import android.graphics.Bitmap
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.nortanor.core.api.DownloadImage
import com.nortanor.core.api.DownloadImageListener
import com.nortanor.core.api.DownloadImageStrategy

/**
 * Logo of a payment method, loaded from its URL once and kept. The image goes to the delegate set
 * last, that is to the list row that shows the method now; null means there is no logo (no URL or
 * a failed download), so the row shows the method's name instead.
 */
class PaymentMethodIcon(private val url: String?) {

    fun interface Delegate {
        fun onImage(image: Bitmap?)
    }

    private var delegate: Delegate? = null
    private var bitmap: Bitmap? = null
    private var downloadImage: DownloadImage? = null

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    /**
     * A download already under way is not started again; its result reaches the current delegate.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setupLogo(imageView: ImageView, arrayAdapter: ArrayAdapter<*>?) {
        bitmap?.let {
            delegate?.onImage(it)
            return
        }
        if (url.isNullOrEmpty()) {
            delegate?.onImage(null)
            return
        }
        if (downloadImage == null) {
            downloadImage = DownloadImageStrategy().getDownloadImageService(object : DownloadImageListener {
                override fun onImageDownloaded(bitmap: Bitmap?) {
                    this@PaymentMethodIcon.bitmap = bitmap
                    delegate?.onImage(bitmap)
                }

                override fun onImageDownloadError() {
                    delegate?.onImage(null)
                }
            })
            downloadImage?.load(url)
        }
    }
}
