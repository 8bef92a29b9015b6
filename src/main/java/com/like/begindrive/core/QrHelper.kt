/*
 * Encodes a string as a 400 by 400 QR code and writes it to a file as a JPEG at quality 80.
 */
package com.like.begindrive.core

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import java.io.File

class QrHelper {
	fun createQr(content: String, path: String) {
		val writer = QRCodeWriter()
		val matrix = writer.encode(content, BarcodeFormat.QR_CODE, 400, 400)
		val QR_WIDTH = 400
		val QR_HEIGHT = 400
		val pixels = IntArray(QR_WIDTH * QR_HEIGHT)
		for (y in 0 until QR_HEIGHT) {
			for (x in 0 until QR_WIDTH) {
				// The row-major index y * QR_WIDTH + x matches the stride passed to setPixels, so
				// for example x=5, y=2 fills slot 805.
				if (matrix[x, y]) {
					pixels[y * QR_WIDTH + x] = Color.BLACK
				} else {
					pixels[y * QR_WIDTH + x] = Color.WHITE
				}
			}
		}
		val bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888)
		bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT)
		// use closes the stream even if compress throws.
		File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
	}

	companion object {
		val INSTANCE = QrHelper()
	}
}
