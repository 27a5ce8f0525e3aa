/*
 * Reports which saved account was picked, or which one was removed, from the presented list.
 */
package com.nortanor.core.components.interfaces;

import com.nortanor.core.entities.init.SavedAccountEntity;

public interface SavedAccountsPresenterCallback {
    void savedAccountSelected(SavedAccountEntity entity);
    void savedAccountRemoved(SavedAccountEntity entity);
}
