package com.brarono.tv.androidlib.event.boot

/**
 * Posted when provisioning the device failed and the session could not be restored.
 */
class ProvisioningFailedEvent
