package com.payu.india
