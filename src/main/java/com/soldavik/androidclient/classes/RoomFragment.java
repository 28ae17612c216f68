/*
 * Base for room screens, which refresh in update() and regain focus in setFocus().
 */
package com.soldavik.androidclient.classes;

import androidx.fragment.app.Fragment;

public abstract class RoomFragment extends Fragment {

    public abstract void setFocus();
    public abstract void update();

}
