package model

/** The screen state under the name some screens use. */
typealias State = UiState
