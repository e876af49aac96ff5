/*
 * Holds the shader asset file names for the Gaussian, dual-blur down, dual-blur up and display
 * passes, the dual-blur level count, and the uniform names the renderers set in those shaders.
 */
package com.oplus.effectengine.blur

const val GAUSSIAN_BLUR_VERTEX = "gaussian_blur_vertex_shader.glsl"
const val GAUSSIAN_BLUR_FRAGMENT = "gaussian_blur_fragment_shader.glsl"
const val DUAL_BLUR_DOWN_VERTEX = "blur_down_vertex_shader.glsl"
const val DUAL_BLUR_DOWN_FRAGMENT = "blur_down_fragment_shader.glsl"
const val DUAL_BLUR_UP_VERTEX = "blur_up_vertex_shader.glsl"
const val DUAL_BLUR_UP_FRAGMENT = "blur_up_fragment_shader.glsl"
const val DISPLAY_VERTEX = "display_vertex_shader.glsl"
const val DISPLAY_FRAGMENT = "display_fragment_shader.glsl"
/**
 * OplusBlurRendererImp makes level i the input size shifted right by i, so 4 levels reach one
 * eighth of the input, for example 1080 down to 135.
 */
const val DUAL_BLUR_ITERATION = 4
const val UNIFORM_TEXTURE_COORDINATE = "u_texture_2D"
const val UNIFORM_TEXTURE_REVERT_Y = "u_revert_y"
const val UNIFORM_TEXTURE_OFFSET = "u_tex_offset"
const val UNIFORM_TEXTURE_RESOLUTION = "u_resolution"
const val UNIFORM_TEXTURE_BRIGHTNESS = "u_brightness"
const val UNIFORM_TEXTURE_DITHER_RANGE = "u_ditherRange"
const val UNIFORM_TEXTURE_BLEND_MODE = "u_blendMode"
const val UNIFORM_TEXTURE_BLEND_COLOR_1 = "u_blend_color_1"
const val UNIFORM_TEXTURE_BLEND_COLOR_2 = "u_blend_color_2"
const val UNIFORM_TEXTURE_BLUR_SUM_WEIGHT = "blurSumWeight"
const val UNIFORM_TEXTURE_BLUR_OFFSET = "blurOffset"
const val UNIFORM_TEXTURE_BLUR_RADIUS = "blurRadius"
