package app.blr
