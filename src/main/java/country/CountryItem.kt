package country

/** A country as the country picker lists it: ISO code, name, dial code and flag. */
typealias CountryItem = com.ybs.countrypicker.Country
