precision mediump float;
uniform sampler2D u_Texture;
uniform float u_Discard_Transparency;
varying vec2 v_TexCoordinate;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate);
    if (color.a < u_Discard_Transparency)
        discard;
    gl_FragColor = color;
}
