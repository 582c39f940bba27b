package com.qualaro.robin.kotlin.data.network

/** The customer's addresses on the store platform. */
interface MyAddressApi
