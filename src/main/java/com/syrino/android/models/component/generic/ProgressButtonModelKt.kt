package com.syrino.android.models.component.generic
