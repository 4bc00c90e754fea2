/*
 * Gives each platform a readable name through one read-only property.
 */
package com.example.telneren

interface Platform {
    val name: String
}
