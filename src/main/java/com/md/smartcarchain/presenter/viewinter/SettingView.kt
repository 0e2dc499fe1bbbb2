/*
 * Adds no members; a settings screen gets MainView's callbacks and their empty defaults.
 */
package com.md.smartcarchain.presenter.viewinter

interface SettingView : MainView
