package tasks

/** Sends the agreed user agreement version with the user's preferences. */
typealias AgreeLicenseTask = app.district.UpdateUserPrefsRequest
