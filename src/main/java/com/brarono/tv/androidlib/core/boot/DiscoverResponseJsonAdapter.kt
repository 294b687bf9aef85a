package com.brarono.tv.androidlib.core.boot
