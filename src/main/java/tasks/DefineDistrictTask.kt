package tasks

/** Finds the district nearest to the user's location (the map screen offers to switch to it). */
typealias DefineDistrictTask = app.district.DistrictTracker
