package com.example.telneren.shared;

public final class R {
    private R() {}
}
