package com.syrino.android.views.component.feed
