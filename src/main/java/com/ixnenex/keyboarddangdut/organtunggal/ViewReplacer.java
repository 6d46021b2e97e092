package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Replaces a view with one inflated from a layout resource, keeping its position in the parent.
 */
public final class ViewReplacer {
    /**
     * Replaces the requested view and returns the inflated replacement, or null if it could not be replaced.
     */
    public static View replaceView(View currentView, int layoutResourceId) {
        // Returns null without touching the hierarchy when the view, inflater or parent is
        // missing.
        if (currentView == null) {
            return null;
        }

        LayoutInflater inflater =
                (LayoutInflater)currentView.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return null;
        }

        ViewGroup parent = (ViewGroup)currentView.getParent();
        if (parent == null) {
            return null;
        }

        // The index is read before removal so the new view takes the same slot.
        int index = parent.indexOfChild(currentView);
        parent.removeView(currentView);
        // With attachToRoot false, the parent supplies layout params but the view is added only
        // once, by addView.
        View newView = inflater.inflate(layoutResourceId, parent, false);
        parent.addView(newView, index);
        return newView;
    }
}
