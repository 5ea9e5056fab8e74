package com.quavafen.callmodule.receiver

import android.app.admin.DeviceAdminReceiver

/**
 * Device administrator of the app (the fix tool's "stable running" item asks the user to activate it).
 */
class MyDeviceReceiver : DeviceAdminReceiver()
