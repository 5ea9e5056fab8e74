/*
 * Builds a telecom Call the way the system would, by reflection. call() wires a proxy adapter that
 * records each method name into requests, passes it through an InCallAdapter into a Call, then
 * attaches Details carrying the number. reset() is its counterpart, run after each test.
 */
package com.quavafen.callmodule.call

import android.net.Uri
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.Phone
import com.android.internal.telecom.IInCallAdapter
import java.lang.reflect.Proxy
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Telecom calls as the system hands them to an InCallService: a real [Call] whose requests
 * (answer, reject, disconnect, DTMF) go to a telecom adapter that writes them down in [requests].
 */
object TestCalls {

    /**
     * Kept for the life of the JVM and cleared only by reset().
     */
    val requests = mutableListOf<String>()

    fun call(state: Int, number: String): Call {
        // Every adapter method returns null and is recorded by name; playDtmfTone also records its
        // second argument, for example playDtmfTone 5.
        val telecom = Proxy.newProxyInstance(
            IInCallAdapter::class.java.classLoader, arrayOf(IInCallAdapter::class.java)
        ) { _, method, args ->
            requests += if (method.name == "playDtmfTone") "playDtmfTone ${args[1]}" else method.name
            null
        }
        val adapter = ReflectionHelpers.callConstructor(
            InCallAdapter::class.java, ClassParameter.from(IInCallAdapter::class.java, telecom)
        )
        // The arguments must match the hidden constructor's order and types exactly, or
        // callConstructor throws; the id becomes call- plus the number as given.
        val call = ReflectionHelpers.callConstructor(
            Call::class.java,
            ClassParameter.from(Phone::class.java, null),
            ClassParameter.from(String::class.java, "call-$number"),
            ClassParameter.from(InCallAdapter::class.java, adapter),
            ClassParameter.from(Int::class.javaPrimitiveType, state),
            ClassParameter.from(String::class.java, "com.appare.or"),
            ClassParameter.from(Int::class.javaPrimitiveType, 34)
        )
        // Only mHandle is set; every other detail keeps its default.
        val details = ReflectionHelpers.callConstructor(Call.Details::class.java)
        ReflectionHelpers.setField(details, "mHandle", Uri.fromParts("tel", number, null))
        shadowOf(call).setDetails(details)
        return call
    }

    /** Forgets the calls and requests of a test. */
    fun reset() {
        val manager = CallManager.getInstance()
        // Each removeCall must change currentCall, so the loop ends once no call is left.
        while (manager.currentCall != null) {
            manager.removeCall(manager.currentCall)
        }
        // Dropping the service lets the next test bind a new one.
        manager.setService(null)
        requests.clear()
    }
}
