/*
 * Keeps the torch state in LiveData and flips it on request. toggleFlash finds the first camera
 * that reports a flash unit and asks CameraManager for the opposite of the current state. It
 * publishes the new value only when that call returns without throwing.
 */
package com.xm.callshow128062

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.Utils

/**
 * The torch of the first camera that has a flash unit.
 */
class FlashLightViewModel : ViewModel() {

    private val openState = MutableLiveData(false)

    fun openState(): LiveData<Boolean> = openState

    /** Switches the torch; the state changes only if the camera accepted it. */
    fun toggleFlash() {
        val cameraManager = Utils.getApp().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // With no flash-capable camera, the method returns early and the state stays as it is.
        val cameraId = cameraManager.cameraIdList.firstOrNull {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        } ?: return
        // A null value counts as off, so the first toggle turns the torch on.
        val turnOn = openState.value != true
        try {
            cameraManager.setTorchMode(cameraId, turnOn)
            // Setting value on MutableLiveData requires the main thread, so toggleFlash must be
            // called there.
            openState.value = turnOn
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
