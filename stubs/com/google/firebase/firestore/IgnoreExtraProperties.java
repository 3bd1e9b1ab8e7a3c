// Stand-in for Firebase Firestore's @IgnoreExtraProperties: document fields the class has no
// property for are skipped by toObject (the stand-in skips them for every class, as Firestore
// does apart from a logged warning).
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {}
