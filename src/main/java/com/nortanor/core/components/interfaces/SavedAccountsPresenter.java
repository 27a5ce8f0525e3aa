/*
 * Builds a view that lists saved accounts for a context and reports selections and removals
 * through the given callback.
 */
package com.nortanor.core.components.interfaces;

import android.content.Context;
import android.view.View;

import com.nortanor.core.entities.init.SavedAccountEntity;

import java.util.List;

public interface SavedAccountsPresenter {
    View getViewToPresent(Context context, List<SavedAccountEntity> items, SavedAccountsPresenterCallback callback);
}
