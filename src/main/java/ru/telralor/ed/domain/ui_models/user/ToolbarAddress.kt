package ru.telralor.ed.domain.ui_models.user

import model.ListItem

/** An entry of the toolbar's address filter: AllAddressesItem or one of the user's addresses. */
typealias ToolbarAddress = ListItem
