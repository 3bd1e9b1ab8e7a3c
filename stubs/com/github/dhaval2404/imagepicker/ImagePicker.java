// Stand-in for com.github.dhaval2404:imagepicker's ImagePicker: hands over the system's "pick an
// image" Intent (no cropping or compressing); its result's data is the picked image's Uri.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImagePicker {
    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        /** Passes the picker Intent to onResult; the caller launches it. */
        public void createIntent(Function1<? super Intent, Unit> onResult) {
            onResult.invoke(new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE));
        }
    }
}
