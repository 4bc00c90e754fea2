// Data of the Places stand-in (PlacesClient.kt): the places a search can find, around Damascus.
package com.google.android.libraries.places.api.net

/**
 * Fixed places that the stub PlacesClient both searches and fetches by id, each with English and
 * Arabic names, an address and coordinates; the Places SDK instead gets its places from Google's
 * servers.
 */
internal class KnownPlace(
    val id: String,
    val name: String,
    val arabicName: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
)

internal val KNOWN_PLACES = listOf(
    KnownPlace("dmq-umayyad-mosque", "Umayyad Mosque", "المسجد الأموي", "Old City, Damascus, Syria", 33.5116, 36.3066),
    KnownPlace("dmq-hamidiyah-souq", "Al-Hamidiyah Souq", "سوق الحميدية", "Old City, Damascus, Syria", 33.5111, 36.3028),
    KnownPlace("dmq-citadel", "Citadel of Damascus", "قلعة دمشق", "Old City, Damascus, Syria", 33.5118, 36.3022),
    KnownPlace("dmq-bab-touma", "Bab Touma", "باب توما", "Old City, Damascus, Syria", 33.5135, 36.3170),
    KnownPlace("dmq-marjeh-square", "Marjeh Square", "ساحة المرجة", "Al-Marjeh, Damascus, Syria", 33.5119, 36.2990),
    KnownPlace("dmq-umayyad-square", "Umayyad Square", "ساحة الأمويين", "Kafr Sousa, Damascus, Syria", 33.5132, 36.2766),
    KnownPlace("dmq-damascus-university", "Damascus University", "جامعة دمشق", "Al-Baramkeh, Damascus, Syria", 33.5107, 36.2889),
    KnownPlace("dmq-baramkeh", "Al-Baramkeh", "البرامكة", "Damascus, Syria", 33.5074, 36.2902),
    KnownPlace("dmq-shaalan", "Al-Shaalan", "الشعلان", "Damascus, Syria", 33.5170, 36.2903),
    KnownPlace("dmq-abu-rummaneh", "Abu Rummaneh", "أبو رمانة", "Damascus, Syria", 33.5180, 36.2840),
    KnownPlace("dmq-malki", "Al-Malki", "المالكي", "Damascus, Syria", 33.5222, 36.2782),
    KnownPlace("dmq-mezzeh", "Al-Mezzeh", "المزة", "Damascus, Syria", 33.5040, 36.2490),
    KnownPlace("dmq-kafr-sousa", "Kafr Sousa", "كفرسوسة", "Damascus, Syria", 33.4990, 36.2720),
    KnownPlace("dmq-midan", "Al-Midan", "الميدان", "Damascus, Syria", 33.4950, 36.3000),
    KnownPlace("dmq-rukn-al-din", "Rukn al-Din", "ركن الدين", "Damascus, Syria", 33.5300, 36.2990),
    KnownPlace("dmq-qasioun", "Mount Qasioun", "جبل قاسيون", "Damascus, Syria", 33.5440, 36.2900),
    KnownPlace("dmq-dummar", "Dummar", "دمر", "Damascus, Syria", 33.5330, 36.2250),
    KnownPlace("dmq-barzeh", "Barzeh", "برزة", "Damascus, Syria", 33.5530, 36.3290),
    KnownPlace("dmq-jaramana", "Jaramana", "جرمانا", "Rif Dimashq, Syria", 33.4860, 36.3460),
    KnownPlace("dmq-airport", "Damascus International Airport", "مطار دمشق الدولي", "Rif Dimashq, Syria", 33.4115, 36.5156),
)
