package com.oplus.peldato.breenoservice
