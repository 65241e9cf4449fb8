/*
 * Stand-in for the camera sound-wave SDK's native library libvoiceRecog (a vendor binary that no
 * registry serves). CameraAddActivity and CameraT1SAddActivity only load it; they call none of its
 * functions, so the stand-in is an empty library. .ci/res.sh builds it into target/native.
 */
