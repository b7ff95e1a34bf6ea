/*
 * Lists known publishers; YouTube is the only constant, with ordinal zero.
 */
package com.melneza.photomath.api.response

enum class Publisher {
    YouTube
}
