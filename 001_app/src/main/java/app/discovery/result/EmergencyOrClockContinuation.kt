package app.discovery.result
