precision mediump float;
uniform sampler2D u_Texture;
varying vec2 v_TexCoordinate;
varying float v_Light;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate);
    gl_FragColor = vec4(color.rgb * v_Light, color.a);
}
