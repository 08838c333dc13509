package com.syrino.android.views.component.generic
