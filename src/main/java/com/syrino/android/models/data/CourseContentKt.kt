package com.syrino.android.models.data
