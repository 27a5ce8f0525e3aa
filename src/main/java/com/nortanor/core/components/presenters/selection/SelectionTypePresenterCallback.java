/*
 * Lets the selection list report a row deletion, with its position, and configuration changes to
 * its presenter.
 */
package com.nortanor.core.components.presenters.selection;

import android.content.res.Configuration;

import com.nortanor.core.entities.init.SavedAccountEntity;

interface SelectionTypePresenterCallback {
    void onDeleteAccount(SavedAccountEntity account, int position);
    void onConfigurationChange(Configuration newConfig);
}
