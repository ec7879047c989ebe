package com.syroza.app.ui.screens
