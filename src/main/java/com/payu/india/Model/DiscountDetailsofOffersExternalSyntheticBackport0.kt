package com.payu.india.Model

/**
 * Empty class with no members, constructor parameters or stored state.
 */
class DiscountDetailsofOffersExternalSyntheticBackport0
