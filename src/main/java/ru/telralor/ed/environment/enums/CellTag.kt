/*
 * Tags for cells: news, polls, payments and other areas.
 */
package ru.telralor.ed.environment.enums

enum class CellTag { News, Polls, Issues, Services, MeteringDevices, Payments, Announcements, Neighbours, House, Uo }
