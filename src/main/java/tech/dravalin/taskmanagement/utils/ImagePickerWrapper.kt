/*
 * Asks the ImagePicker library to build a picker Intent for the given activity and passes that
 * Intent to the caller's callback.
 */
package tech.dravalin.taskmanagement.utils

import android.app.Activity
import android.content.Intent

import com.github.dhaval2404.imagepicker.ImagePicker

class ImagePickerWrapper {
    fun createPickerIntent(act: Activity, callback: (Intent) -> Unit) {
        ImagePicker.with(act).createIntent(callback)
    }
}
