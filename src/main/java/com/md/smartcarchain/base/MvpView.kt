package com.md.smartcarchain.base

/**
 * Marker of every view interface a presenter talks to. It declares nothing, so any class (an
 * activity, a fragment, a dialog, the push receiver) can be handed to a presenter as its view.
 */
interface MvpView
