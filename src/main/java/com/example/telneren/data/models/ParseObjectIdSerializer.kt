package com.example.telneren.data.models

/** An id given either as a plain string or as a pointer object {"objectId":...}. */
internal object ParseObjectIdSerializer : ParseStringSerializer("ParseObjectId", "objectId")
