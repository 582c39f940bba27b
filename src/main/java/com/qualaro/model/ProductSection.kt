package com.qualaro.model

/** A titled group of products, in the order the store sorts them. */
class ProductSection(val title: String, val products: List<Product>, val sort: String)
