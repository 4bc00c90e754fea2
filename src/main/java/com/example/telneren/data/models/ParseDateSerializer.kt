package com.example.telneren.data.models

/** A date given either as an ISO string or as a Parse Date {"__type":"Date","iso":...}. */
internal object ParseDateSerializer : ParseStringSerializer("ParseDate", "iso")
