package model

/** An item shown in a list: what the list adapters hold. */
interface ListItem
