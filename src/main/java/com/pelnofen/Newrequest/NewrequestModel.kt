/*
 * Keeps three non-null strings, title, genre and year, each read and replaced through its own
 * getter and setter.
 */
package com.pelnofen.Newrequest

class NewrequestModel {
private var title: String
private var genre: String
private var year: String

/**
 * A null argument here or in any setter fails the !! check and throws NullPointerException.
 */
constructor(title: String?, genre: String?, year: String?) {
    this.title = title!!
    this.genre = genre!!
    this.year = year!!
}

fun getTitle(): String {
    return title
}

fun setTitle(name: String?) {
    title = name!!
}

fun getYear(): String {
    return year
}

fun setYear(year: String?) {
    this.year = year!!
}

fun getGenre(): String {
    return genre
}

fun setGenre(genre: String?) {
    this.genre = genre!!
}
}
