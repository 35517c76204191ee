package kotlin.random
