/*
 * Starts the animation resource animRes on a view, loading it again from the context on every
 * call.
 */
package com.garleren.popmuzik.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationManager {
	public void runAnimations(Context context, View view, int animRes) {
		view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
	}
}
