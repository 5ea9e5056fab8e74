/*
 * Gathers phone, contact and ringtone helpers in one singleton that works against the Android
 * contacts provider, MediaStore, TelecomManager and RingtoneManager. Contact listing reads phone
 * rows, matches each number to stored contact themes by normalized number and yields ContactInfo
 * entries; restoreToThemeRingtone walks that list on the IO dispatcher and hands theme ringtones
 * to the two ringtone setters. Both setters first record the current default ringtone path under a
 * shared preference key when none is stored yet, then register or refresh the audio file in
 * MediaStore before pointing the system or a contact at the resulting content URI. Number info
 * lookups run on a thread pool and report through a consumer.
 */
package com.quavafen.callmodule.util

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.telecom.TelecomManager
import android.telephony.PhoneNumberUtils
import android.text.TextUtils

import androidx.core.content.ContextCompat

import callshow.common.util.ActivityStarter
import callshow.common.util.NameConverter

import com.blankj.utilcode.util.RomUtils
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityPrefs
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callmodule.data.model.PhoneNumberInfo
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callshow.StringDecoder

import java.io.File
import java.lang.reflect.InvocationTargetException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import unnamed.PreferenceStore
import unnamed.ValueConsumer

object SystemUtil {
    /**
     * Preference key under which saveDefaultRingtoneIfMissing keeps the pre-existing default
     * ringtone path; it is read before every write, so only the first captured path is kept.
     */
    private val prefKey = StringDecoder.decode("")

    /**
     * Captures the device's current default ringtone as a file path, but only while no path is
     * stored yet, so calls made after the app has replaced the ringtone do not overwrite the saved
     * one. The URI scheme picks the route: one scheme is resolved by querying the resolver for a
     * path column, the other uses the URI's path directly; any other scheme, a missing default
     * ringtone or an exception leaves nothing stored.
     */
    private fun saveDefaultRingtoneIfMissing(context: Context) {
        if (TextUtils.isEmpty(PreferenceStore.getString(prefKey))) {
            val ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
            ringtone?.also {
                var ringtonePath: String? = null
                try {
                    if (StringDecoder.decode("").equals(it.scheme, ignoreCase = true)) {
                        val projection = arrayOf(StringDecoder.decode(""))
                        val cursor = context.contentResolver.query(it, projection, null, null, null)
                        // Only the first row is read; a null cursor skips the lookup.
                        if (cursor?.moveToNext() == true) {
                            val columnIndex = cursor.getColumnIndex(StringDecoder.decode(""))
                            ringtonePath = cursor.getString(columnIndex)
                        }
                        cursor?.close()
                    } else if (StringDecoder.decode("").equals(it.scheme, ignoreCase = true)) {
                        ringtonePath = it.path
                    }
                } catch (e: Exception) {
                }
                // A null or empty path is not saved, so the next call tries the capture again.
                if (!ringtonePath.isNullOrEmpty()) {
                    PreferenceStore.putString(prefKey, ringtonePath)
                }
            }
        }
    }

    /**
     * Returns the title of the first theme whose stored number equals the normalized form of
     * phoneNumber, or an empty string when none matches, which callers treat as no theme. Example:
     * "138 0013 8000" normalizes to "13800138000", so it matches a theme stored with that number.
     */
    private fun getThemeTitleByNumber(phoneNumber: String, themeDataList: List<ThemeData>): String {
        for (themeData in themeDataList) {
            if (TextUtils.equals(themeData.phoneNumber, PhoneNumberUtils.normalizeNumber(phoneNumber))) {
                return themeData.title
            }
        }
        return ""
    }

    /**
     * Returns the name of the first phone row whose number, with only spaces removed, equals
     * phoneNumber exactly, or null without the permission or with no match. Because only spaces
     * are stripped, a provider number "138-0013" does not match "1380013", and a null phoneNumber
     * never matches. Every phone row is scanned with no selection; the cursor is closed on both
     * the match and the fall-through path.
     */
    @JvmStatic
    @SuppressLint("Recycle")
    fun getContactNameByNumber(phoneNumber: String?, context: Context): String? {
        if (context.checkSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val projection = arrayOf(StringDecoder.decode(""), StringDecoder.decode(""))
        val cursor = context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)
        while (cursor != null && cursor.moveToNext()) {
            val columnIndex = cursor.getColumnIndex(StringDecoder.decode(""))
            val number = cursor.getString(columnIndex)
            if (!TextUtils.isEmpty(number) && TextUtils.equals(phoneNumber, number.replace(" ", ""))) {
                val columnIndexName = cursor.getColumnIndex(StringDecoder.decode(""))
                val name = cursor.getString(columnIndexName)
                cursor.close()
                return name
            }
        }
        cursor?.close()
        return null
    }

    /**
     * Compares TelecomManager's default dialer package with this app's package; a missing telecom
     * service throws NullPointerException instead of returning false.
     */
    @JvmStatic
    fun isDefaultDialer(context: Context): Boolean {
        val telecomManager = context.getSystemService(StringDecoder.decode("")) as TelecomManager? ?: throw NullPointerException(StringDecoder.decode(""))
        return TextUtils.equals(telecomManager.defaultDialerPackage, context.packageName)
    }

    /**
     * Only numbers of 7 to 11 characters go to the background task; anything else, including an
     * empty string, gets the blank PhoneNumberInfo synchronously on the caller's thread. Example:
     * a 5-digit short code is answered at once, while an 11-digit number is handed, with the same
     * PhoneNumberInfo instance, to PhoneNumberInfoTask on AsyncTask's shared thread pool.
     */
    @JvmStatic
    fun queryPhoneNumberInfo(
            context: Context,
            phoneNumber: String,
            consumer: ValueConsumer<PhoneNumberInfo>
    ) {
        val phoneNumberInfo = PhoneNumberInfo()
        if (!TextUtils.isEmpty(phoneNumber)
                && phoneNumber.length <= 11
                && phoneNumber.length >= 7) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(PhoneNumberInfoTask(context, phoneNumber, consumer, phoneNumberInfo))
        } else {
            consumer.accept(phoneNumberInfo)
        }
    }

    /**
     * Builds an intent from a decoded action and a decoded prefix joined to the raw number;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it, and any failure, such as no
     * matching activity, is only printed.
     */
    @JvmStatic
    fun dialNumber(context: Context, phoneNumber: String) {
        try {
            val intent = Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("") + phoneNumber))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the user to make this app the default dialer through ACTION_CHANGE_DEFAULT_DIALER and
     * returns what ActivityStarter reports. A method found by reflection on TelecomManager is
     * invoked first: if it is absent, inaccessible or throws, the method returns false, while a
     * null result or a missing telecom service throws NullPointerException out of this method.
     */
    fun requestDefaultDialer(context: Context): Boolean {
        val telecomManager = context.getSystemService(StringDecoder.decode("")) as TelecomManager? ?: throw NullPointerException(StringDecoder.decode(""))
        try {
            val defaultDialerPackage = telecomManager.javaClass.getMethod(StringDecoder.decode(""))
                    .invoke(telecomManager) as String? ?: throw NullPointerException(StringDecoder.decode(""))
            val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.packageName)

            return ActivityStarter.startActivity(context, intent)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Builds one ContactInfo per phone row whose filter column equals a decoded value and whose
     * number, name and id are all non-empty; without the permission it returns an empty list. A
     * contact with a matching theme gets its title, state 1 and the theme's ringtone, one without
     * gets empty strings and state 0, and a contact with several numbers yields one entry per
     * number.
     */
    fun getContactInfoList(context: Context): List<ContactInfo> {
        val contactThemeList = ThemeDao.getContactThemeList()
        val resultList = ArrayList<ContactInfo>()
        val projection = arrayOf(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        )
        if (ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            return resultList
        }
        val cursor = context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)
        while (cursor?.moveToNext() == true) {
            val filterValue = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")))
            if (TextUtils.equals(filterValue, StringDecoder.decode(""))) {
                val number = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")))
                val displayName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")))
                val id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")))
                if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(id)) {
                    // The normalized number is what ContactInfo carries and what theme numbers are
                    // compared against; getThemeTitleByNumber receives the raw number and
                    // normalizes it itself.
                    val cleanNumber: String = PhoneNumberUtils.normalizeNumber(number)
                    val title = getThemeTitleByNumber(number, contactThemeList)
                    // State 1 marks a themed contact; restoreToThemeRingtone only restores
                    // ringtones for entries with this state.
                    val state = if (getThemeTitleByNumber(number, contactThemeList).isEmpty()) 0 else 1
                    val formattedName = NameConverter.toText(NameConverter.convert(displayName))
                    var ringtone = ""
                    // The first matching theme wins, the same rule getThemeTitleByNumber applies
                    // to the same normalized number, so title and ringtone come from one theme.
                    for (themeData in contactThemeList) {
                        if (TextUtils.equals(themeData.phoneNumber, cleanNumber)) {
                            ringtone = themeData.ringtone
                            break
                        }
                    }
                    resultList.add(
                            ContactInfo(
                                    id,
                                    displayName,
                                    cleanNumber,
                                    title,
                                    state,
                                    false,
                                    formattedName,
                                    ringtone
                            )
                    )
                }
            }
        }
        cursor?.close()
        return resultList
    }

    /**
     * 恢复到主题铃声
     */
    suspend fun restoreToThemeRingtone(context: Context, onSuccess: () -> Unit) {
        // The restore runs on the IO dispatcher because both setters query and update content
        // providers: the current theme's ringtone becomes the system default first, then each
        // themed contact with a ringtone gets its own. onSuccess runs on Main after the IO block
        // returns, whatever the setters returned.
        withContext(Dispatchers.IO) {
            val currentSettingTheme = ThemeDao.getCurrentSettingTheme()
            if (currentSettingTheme != null && !TextUtils.isEmpty(currentSettingTheme.ringtone)) {
                setSystemRingtone(context, currentSettingTheme.ringtone)
            }
            // Without the contacts permission this list is empty, so only the system ringtone is
            // restored.
            for (contactInfo in getContactInfoList(context)) {
                if (contactInfo.state == 1 && !TextUtils.isEmpty(contactInfo.ringtone)) {
                    setContactRingtone(context, contactInfo.ringtone, contactInfo.contactId)
                }
            }
        }
        withContext(Dispatchers.Main) {
            onSuccess.invoke()
        }
    }

    /**
     * 对应的联系人设置对应的铃声
     */
    fun setContactRingtone(context: Context, ringtonePath: String?, contactId: String): Boolean {
        // A null or empty path returns false before anything is saved or queried.
        if (TextUtils.isEmpty(ringtonePath)) {
            return false
        }

        // Records the existing default ringtone path, if none is stored yet, before any MediaStore
        // change is made.
        saveDefaultRingtoneIfMissing(context)

        val sourceFile = File(ringtonePath)
        val contentValues = ContentValues()
        // The values describe the file by absolute path and name, plus a decoded constant and four
        // boolean flags, one true and three false; the same set serves both insert and update.
        contentValues.put(StringDecoder.decode(""), sourceFile.absolutePath)
        contentValues.put(StringDecoder.decode(""), sourceFile.name)
        contentValues.put(StringDecoder.decode(""), StringDecoder.decode(""))
        contentValues.put(StringDecoder.decode(""), true)
        contentValues.put(StringDecoder.decode(""), false)
        contentValues.put(StringDecoder.decode(""), false)
        contentValues.put(StringDecoder.decode(""), false)

        // MediaStore picks the internal or external audio content URI from where the path lives.
        val uri: Uri? = MediaStore.Audio.Media.getContentUriForPath(sourceFile.absolutePath)
        val selection = StringDecoder.decode("")
        val selectionArgs = arrayOf(sourceFile.absolutePath)
        val cursor = context.contentResolver.query(uri!!, null, selection, selectionArgs, null)
        // An existing row with this path is updated in place and its id appended to the URI, so
        // repeated calls reuse one entry instead of inserting duplicates; otherwise insert returns
        // the new row's URI or null.
        val newUri = if (cursor != null && cursor.moveToFirst()) {
            val columnIndexId = cursor.getColumnIndex(StringDecoder.decode(""))
            val id = cursor.getLong(columnIndexId)
            cursor.close()

            context.contentResolver.update(uri, contentValues, selection, selectionArgs)
            ContentUris.withAppendedId(uri, id)
        } else {
            context.contentResolver.insert(uri, contentValues)
        }

        // The media URI is written as a string into a column of the contact row selected by
        // contactId; the result is true only when at least one row changed, and false when insert
        // gave no URI.
        newUri?.let {
            val contactValues = ContentValues()
            contactValues.put(StringDecoder.decode(""), it.toString())
            return context.contentResolver.update(
                    ContactsContract.Contacts.CONTENT_URI,
                    contactValues,
                    StringDecoder.decode(""),
                    arrayOf(contactId)
            ) > 0
        }
        return false
    }

    /**
     * 系统设置默认铃声
     */
    fun setSystemRingtone(context: Context, ringtonePath: String?): Boolean {
        // Shares the MediaStore registration steps with setContactRingtone, then makes the
        // resulting URI the default ringtone.
        if (TextUtils.isEmpty(ringtonePath)) {
            return false
        }

        saveDefaultRingtoneIfMissing(context)

        val sourceFile = File(ringtonePath)
        val contentValues = ContentValues()
        contentValues.put(StringDecoder.decode(""), sourceFile.absolutePath)
        contentValues.put(StringDecoder.decode(""), sourceFile.name)
        contentValues.put(StringDecoder.decode(""), StringDecoder.decode(""))
        contentValues.put(StringDecoder.decode(""), true)
        contentValues.put(StringDecoder.decode(""), false)
        contentValues.put(StringDecoder.decode(""), false)
        contentValues.put(StringDecoder.decode(""), false)

        val uri: Uri? = MediaStore.Audio.Media.getContentUriForPath(sourceFile.absolutePath)
        val selection = StringDecoder.decode("")
        val selectionArgs = arrayOf(sourceFile.absolutePath)
        val cursor = context.contentResolver.query(uri!!, null, selection, selectionArgs, null)
        val newUri = if (cursor != null && cursor.moveToFirst()) {
            val columnIndexId = cursor.getColumnIndex(StringDecoder.decode(""))
            val id = cursor.getLong(columnIndexId)
            cursor.close()

            context.contentResolver.update(uri, contentValues, selection, selectionArgs)
            ContentUris.withAppendedId(uri, id)
        } else {
            context.contentResolver.insert(uri, contentValues)
        }

        // No URI means the file could not be registered, so the default ringtone is left
        // unchanged.
        newUri ?: return false
        try {
            // setActualDefaultRingtoneUri can throw, for instance without the write-settings
            // permission; on failure a boolean flag in AccessibilityPrefs is cleared and false is
            // returned.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri)
        } catch (e: Exception) {
            AccessibilityPrefs.getInstance(context).putBoolean(StringDecoder.decode(""), false)
            return false
        }

        // Oppo, Vivo and Huawei also get the ringtone under a ROM-specific settings key
        val settingKey = if (RomUtils.isOppo() || RomUtils.isVivo()) {
            StringDecoder.decode("")
        } else if (RomUtils.isHuawei()) {
            StringDecoder.decode("")
        } else {
            null
        }
        // A null key on other ROMs skips the extra write; a failure here is only printed and the
        // method still returns true, because the standard default was already set.
        if (!TextUtils.isEmpty(settingKey)) {
            try {
                Settings.System.putString(context.contentResolver, settingKey, newUri.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }
}
