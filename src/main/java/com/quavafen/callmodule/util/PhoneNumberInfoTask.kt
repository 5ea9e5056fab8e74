/*
 * Runs a call-log query on the calling thread for rows with exactly this number, newest first. It
 * copies the first non-blank geocoded location, trimmed, into info's province, then posts info to
 * consumer on the main looper.
 */
package com.quavafen.callmodule.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.CallLog
import com.quavafen.callmodule.data.model.PhoneNumberInfo
import unnamed.ValueConsumer

/**
 * Looks up where [phoneNumber] is from in the call log (the location the system noted for earlier calls)
 * and hands [info] to [consumer] on the main thread; [info] stays empty when nothing is known.
 */
class PhoneNumberInfoTask(
    private val context: Context,
    private val phoneNumber: String,
    private val consumer: ValueConsumer<PhoneNumberInfo>,
    private val info: PhoneNumberInfo
) : Runnable {

    override fun run() {
        try {
            // Query failures, including a SecurityException when READ_CALL_LOG is not granted, are
            // printed and swallowed, so consumer still receives info unchanged.
            context.contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                arrayOf(CallLog.Calls.GEOCODED_LOCATION),
                "${CallLog.Calls.NUMBER} = ?",
                arrayOf(phoneNumber),
                "${CallLog.Calls.DATE} DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val location = cursor.getString(0)
                    // Older rows are tried until one has a location; for example, a blank newest
                    // row followed by "  X " gives "X".
                    if (!location.isNullOrBlank()) {
                        info.province = location.trim()
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Posted on every path, so consumer is called exactly once per run.
        Handler(Looper.getMainLooper()).post { consumer.accept(info) }
    }
}
