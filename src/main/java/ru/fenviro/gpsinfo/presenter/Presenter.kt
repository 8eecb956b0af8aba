package ru.fenviro.gpsinfo.presenter

/**
 * The presenter of a screen. Nothing calls any member yet.
 */
interface Presenter
